/*
 * Looks up application resources by their string name through Resources.getIdentifier in the
 * context's own package, then reads the value. getIdentifier yields 0 when no such name exists, so
 * most readers test for a positive id and fall back to a fixed default: null drawable, 0 size,
 * empty string, black or 0 color, false, or the device default theme. Variants taking a defaultId
 * try that second name when the first is missing, and those with autoRelease false return the
 * default without any lookup. Exceptions raised while reading are passed to
 * UserStatAction.handleCatchException and the default is returned.
 */
package com.tencent.tms.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tencent.tms.engine.statistics.UserStatAction;

public class ResourcesUtil {

	/**
	 * Returns the raw id, 0 when the name is missing; unlike the readers below it catches nothing.
	 */
	public static int getDrawableId(final Context context, String id) throws Exception {
		return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
	}

	public static Drawable getDrawable(final Context context, String id) {
		Drawable d = null;
		try {
			int resId = context.getResources().getIdentifier(id, "drawable", context.getPackageName());
			// A missing name leaves d null rather than calling getDrawable with 0.
			if (resId > 0)
				d = context.getResources().getDrawable(resId);
		}catch(Exception e) {
			UserStatAction.handleCatchException(e,"get drawable exception",null);
		}
		return d;
	}

	public static Drawable getDrawable(final Context context, String id, int defaultValueId, boolean autoRelease) {
        Drawable d = null;
        if (autoRelease) {
            try {
                int resId = context.getResources().getIdentifier(id, "drawable", context.getPackageName());
                if (resId <= 0) {
                    // The fallback is an id, not a name, and is used without a check; if it is not
                    // a valid drawable the exception is caught and null is returned.
                    resId = defaultValueId;
                }
                d = context.getResources().getDrawable(resId);
            } catch (Exception e) {
                UserStatAction.handleCatchException(e,"get drawable exception",null);
            }
        }
        return d;
	}

    public static Drawable getDrawable(final Context context, String id, String defaultId, boolean autoRelease) {
        Drawable d = null;
        if (autoRelease) {
            try {
                int resId = context.getResources().getIdentifier(id, "drawable", context.getPackageName());
                // Example: id missing and defaultId present gives the default drawable; both
                // missing gives null without an exception.
                if (resId > 0) {
                    d = context.getResources().getDrawable(resId);
                } else {
                    resId = context.getResources().getIdentifier(defaultId, "drawable", context.getPackageName());
                    if (resId > 0) {
                        d = context.getResources().getDrawable(resId);
                    }
                }
            } catch (Exception e) {
                UserStatAction.handleCatchException(e,"get drawable exception",null);
            }
        }
        return d;
    }
    
    @SuppressLint("InlinedApi")
	public static int getStyleId(final Context context, String id) {
        // Unlike the other lookups there is no try/catch, and the result is never 0 because a
        // missing name maps to the platform theme.
        int resId = context.getResources().getIdentifier(id, "style", context.getPackageName());
        if (resId <= 0) {// fall back to the device default theme
        	resId = android.R.style.Theme_DeviceDefault;
        }
        return resId;
    }

	/**
	 * Despite the name, returns the dimension in whole pixels via getDimensionPixelSize, or 0 when
	 * the name is missing.
	 */
	public static int getDimenId(final Context context, String id) {

		int size = 0;
		try {
			int resId = context.getResources().getIdentifier(id, "dimen", context.getPackageName());
			if (resId > 0) {
				size = context.getResources().getDimensionPixelSize(resId);
			}
		}catch(Exception e) {
			UserStatAction.handleCatchException(e,"get Dimen exception",null);
		}
		return size;
	}

    /**
     * Same as the overload above, except that a missing id name tries defaultId before returning
     * 0.
     */
    public static int getDimenId(final Context context, String id, String defaultId) {

        int size = 0;
        try {
            int resId = context.getResources().getIdentifier(id, "dimen", context.getPackageName());
            if (resId > 0) {
                size = context.getResources().getDimensionPixelSize(resId);
            } else {
                resId = context.getResources().getIdentifier(defaultId, "dimen", context.getPackageName());
                if (resId > 0) {
                    size = context.getResources().getDimensionPixelSize(resId);
                }
            }
        }catch(Exception e) {
            UserStatAction.handleCatchException(e,"get Dimen exception",null);
        }
        return size;
    }

	/**
	 * Returns the raw attr id, 0 when missing, with no exception handling; getId and getStringId
	 * below do the same for id and string names.
	 */
	public static int getAttrId(final Context context, String id) {

        return context.getResources().getIdentifier(id, "attr", context.getPackageName());
	}

	public static int getId(final Context context, String id) {

		return context.getResources().getIdentifier(id, "id", context.getPackageName());
	}

    public static int getStringId(final Context context, String id) {

        return context.getResources().getIdentifier(id, "string", context.getPackageName());
    }

	public static String getString(final Context context, String id) {

		// Empty string, not null, is the result for a missing name.
		String resId = "";
		try {
			int str_id = context.getResources().getIdentifier(id, "string", context.getPackageName());
			if (str_id > 0) {
				resId = context.getResources().getString(str_id);
			}
		}catch(Exception e) {
			UserStatAction.handleCatchException(e,"get String exception",null);
		}
		return resId;
	}

	public static int getColor(final Context context, String id) {

		// Black is the fallback here, whereas the four-argument overload falls back to 0, which is
		// fully transparent.
		int color = Color.BLACK;
		
		try {
			int resId = context.getResources().getIdentifier(id, "color", context.getPackageName());
			if (resId > 0) {
				color = context.getResources().getColor(resId);
			}
		}catch(Exception e) {
			UserStatAction.handleCatchException(e,"get color exception",null);
		}
		return color;
	}

    public static int getColor(final Context context, String id, String defaultId, boolean autoRelease) {

        int color = 0;
        if (autoRelease) {
            try {
                int resId = context.getResources().getIdentifier(id, "color", context.getPackageName());
                if (resId > 0) {
                    color = context.getResources().getColor(resId);
                } else {
                    resId = context.getResources().getIdentifier(defaultId, "color", context.getPackageName());
                    if (resId > 0) {
                        color = context.getResources().getColor(resId);
                    }
                }
            } catch (Exception e) {
                UserStatAction.handleCatchException(e,"get color exception",null);
            }
        }
        return color;
    }

	public static boolean getBool(final Context context, String id) {
		boolean bool = false;
		
		try {
			int resId = context.getResources().getIdentifier(id, "bool", context.getPackageName());
			if (resId > 0) {
				bool = context.getResources().getBoolean(resId);
			}
		}catch(Exception e) {
			UserStatAction.handleCatchException(e,"get bool exception",null);
		}
		return bool;
	}
    /**
     * Like getBool above, but a missing id name tries defaultId before falling back to false.
     */
    public static boolean getBool(final Context context, String id, String defaultId) {
        boolean bool = false;

        try {
            int resId = context.getResources().getIdentifier(id, "bool", context.getPackageName());
            if (resId > 0) {
                bool = context.getResources().getBoolean(resId);
            } else {
                resId = context.getResources().getIdentifier(defaultId, "bool", context.getPackageName());
                if (resId > 0) {
                    bool = context.getResources().getBoolean(resId);
                }
            }
        }catch(Exception e) {
            UserStatAction.handleCatchException(e,"get bool exception",null);
        }
        return bool;
    }
	/**
	 * Any exception is swallowed without being reported, leaving 0.
	 */
	public static int getAnimId(Context context, String id) {
		int resId = 0;
		try{
			resId = context.getResources().getIdentifier(id, "anim", context.getPackageName());
		}catch(Exception e){}
		return resId;
	}
}
