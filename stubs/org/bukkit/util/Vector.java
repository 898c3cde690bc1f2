// Stand-in for the Spigot API (org.bukkit): a plain host for running and testing IxroDor, not Minecraft.
package org.bukkit.util;

/** A mutable 3D vector; the changing methods return this. */
public class Vector implements Cloneable {
    private double x, y, z;

    public Vector() {}

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setY(double y) { this.y = y; return this; }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    public double dot(Vector o) { return x * o.x + y * o.y + z * o.z; }

    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }

    public Vector normalize() { return multiply(1 / length()); }

    /** Angle to the other vector in radians. */
    public float angle(Vector o) {
        double cos = Math.max(-1, Math.min(1, dot(o) / (length() * o.length())));
        return (float) Math.acos(cos);
    }

    /** Rotates this vector by angle radians around the axis (right hand rule). */
    public Vector rotateAroundAxis(Vector axis, double angle) {
        Vector k = axis.clone().normalize();
        double cos = Math.cos(angle), sin = Math.sin(angle), d = k.dot(this) * (1 - cos);
        double nx = x * cos + (k.y * z - k.z * y) * sin + k.x * d;
        double ny = y * cos + (k.z * x - k.x * z) * sin + k.y * d;
        double nz = z * cos + (k.x * y - k.y * x) * sin + k.z * d;
        x = nx;
        y = ny;
        z = nz;
        return this;
    }

    @Override
    public Vector clone() {
        try {
            return (Vector) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
