package IxroDor.configuration;

import java.util.HashSet;

/**
 * The config files that items were built from.
 */
public class ItemFilesRegister {

    private static HashSet<String> Register = new HashSet<>();

    public static void add(String configFile) {
        Register.add(configFile);
    }
}
