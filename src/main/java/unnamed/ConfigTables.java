package unnamed;

public final class ConfigTables {
    public static final int[] unlockLevels = {
        1
    };

    public static final String[] itemNames = {
        "\u7267\u8349"
    };

    public static final int[] growTimes = {
        60
        , 5000
        , 0
        , 5000
        , 5000
        , 0
    };
}
