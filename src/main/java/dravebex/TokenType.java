/*
 * Defines a fixed set of two token types, each pairing an int code with its name, and looks them
 * up by either one.
 */
package dravebex;

import java.io.Serializable;

public final class TokenType
    implements Serializable
{

    /**
     * Registers the instance in __values at index, which differs from value: TOKEN_TYPE_A2 sits at
     * index 0 with value 1.
     */
    private TokenType(int index, int value, String name)
    {
        __T = new String();
        __T = name;
        __value = value;
        __values[index] = this;
    }

    /**
     * Linear search by code. convert(2) returns TOKEN_TYPE_ACCESS_TOKEN, and an unknown code
     * returns null.
     */
    public static TokenType convert(int i)
    {
        for(int j = 0; j < __values.length; j++)
            if(__values[j].value() == i)
                return __values[j];

        return null;
    }

    /**
     * Exact, case-sensitive name match. Null or an unknown name returns null.
     */
    public static TokenType convert(String s)
    {
        for(int i = 0; i < __values.length; i++)
            if(__values[i].toString().equals(s))
                return __values[i];

        return null;
    }

    public int value()
    {
        return __value;
    }

    public String toString()
    {
        return __T;
    }

    public static final int _TOKEN_TYPE_A2 = 1;
    public static final int _TOKEN_TYPE_ACCESS_TOKEN = 2;
    // must be initialised before the instances below register themselves
    private static TokenType __values[] = new TokenType[2];
    public static final TokenType TOKEN_TYPE_A2 = new TokenType(0, 1, "TOKEN_TYPE_A2");
    public static final TokenType TOKEN_TYPE_ACCESS_TOKEN = new TokenType(1, 2, "TOKEN_TYPE_ACCESS_TOKEN");
    private String __T;
    private int __value;

}
