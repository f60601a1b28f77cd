/*
 * Static lookup arrays for food ids, names and prices; final fixes the array references, not their
 * elements.
 */
package unnamed;

public final class ConfigTables {
    public static final int[] foodIds = {
        1
    };

    public static final String[] foodNames = {
        "\u7267\u8349"
    };

    public static final int[] foodPrices = {
        60
        , 5000
        , 0
        , 5000
        , 5000
        , 0
    };
}
