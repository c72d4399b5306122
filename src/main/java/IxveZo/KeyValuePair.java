/*
 * Cloneable holder for a string key and value, with static helpers that copy or compare pairs and
 * treat null as an empty pair.
 */
package IxveZo;

public class KeyValuePair implements Cloneable {

    private String key;
    private String value;

    public KeyValuePair()
    {
        this("", "");
    }

    public KeyValuePair(String k, String v)
    {
        key = k;
        value = v;
    }

    public String getKey()   { return key;   }

    public String getValue() { return value; }

    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * A non-null argument that is not a KeyValuePair yields an empty pair rather than null.
     */
    public static KeyValuePair copyOf(Object other)
    {
        if (other == null)
            return null;

        KeyValuePair target = new KeyValuePair();

        if (other instanceof KeyValuePair)
        {
            KeyValuePair cmpval = (KeyValuePair) other;
            target.key = cmpval.key;
            target.value = cmpval.value;
        }

        return target;
    }

    /**
     * Null on either side counts as the empty pair, so pairEquals(null, new KeyValuePair()) is
     * true. Arguments are cast, so any other type throws ClassCastException.
     */
    public static boolean pairEquals(Object a, Object b)
    {
        KeyValuePair aVal = (a == null ? new KeyValuePair() : (KeyValuePair) a);
        KeyValuePair bVal = (b == null ? new KeyValuePair() : (KeyValuePair) b);

        return aVal.key.equals(bVal.key) && aVal.value.equals(bVal.value);
    }
}
