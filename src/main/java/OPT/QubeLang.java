/*
 * Two fixed language constants, each pairing an int code with a display name that toString
 * returns; the private constructor also stores each instance in the static table at the index it
 * is given.
 */
package OPT;

import java.io.Serializable;

public final class QubeLang implements Serializable
{
    public int getCode()
    {
        return code;
    }

    public String toString()
    {
        return name;
    }

    // Must be initialized before the instances below, which register themselves in it.
    private static QubeLang[] __values = new QubeLang[2];

    public static final QubeLang CHINESE = new QubeLang(0, 0, "E_QUBE_LANG_ZH");

    public static final QubeLang ENGLISH = new QubeLang(1, 1, "E_QUBE_LANG_EN");

    private int code;

    private QubeLang(int _index, int _code, String _name)
    {
        name = _name;
        code = _code;
        __values[_index] = this;
    }

    private String name = new String();
}
