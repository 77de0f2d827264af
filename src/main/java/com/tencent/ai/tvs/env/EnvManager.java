/*
 * Keeps the process-wide run environment. init reads a stored ordinal from the private preferences
 * file, trying three keys in order, and maps it to an EnvType. setEnv switches RunEnv to the
 * matching RunEnvType and writes the ordinal back under the first key, so the choice survives
 * restarts. init must run before setEnv, because setEnv writes through prefs and only init assigns
 * it.
 */
package com.tencent.ai.tvs.env;

import android.content.Context;
import android.content.SharedPreferences;

import qrom.component.wup.base.RunEnv;
import qrom.component.wup.base.RunEnvType;

import com.tencent.ai.tvs.base.log.Logger;

/**
 * desc   : 环境管理
 */
public class EnvManager {

    /**
     * Null until init or setEnv runs; getEnv returns it as is.
     */
    private EnvType env;
    private SharedPreferences prefs;

    public static EnvManager getInstance() {
        return Holder.instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("netenvdata", Context.MODE_PRIVATE);
        // fall back to the older keys when no login env was stored
        int ev = prefs.getInt("loginenv", -1);
        if (ev == -1) {
            ev = prefs.getInt("usercenterenv", -1);
        }
        if (ev == -1) {
            ev = prefs.getInt("ddqrenv", -1);
        }

        // With no stored value, or one matching no ordinal, FORMAL is used.
        if (ev == EnvType.FORMAL.ordinal() || ev == -1) {
            setEnv(EnvType.FORMAL);
        } else if (ev == EnvType.TEST.ordinal()) {
            setEnv(EnvType.TEST);
        } else if (ev == EnvType.EX.ordinal()) {
            // A stored ordinal of 2 lands here, and setEnv then switches RunEnv to RunEnvType.EX.
            setEnv(EnvType.EX);
        } else if (ev == EnvType.INNER_DEV.ordinal()) {
            setEnv(EnvType.INNER_DEV);
        } else {
            setEnv(EnvType.FORMAL);
        }
    }

    public void setEnv(EnvType newEnv) {
        Logger.verbose("EnvManager", "setEnv: pre = " + env + ", new = " + newEnv);
        this.env = newEnv;
        if (EnvType.FORMAL == env) {
            RunEnv.get().setEnvType(RunEnvType.IDC);
        } else if (EnvType.TEST == env) {
            RunEnv.get().setEnvType(RunEnvType.Gamma);
        } else if (EnvType.EX == env) {
            RunEnv.get().setEnvType(RunEnvType.EX);
        } else if (EnvType.INNER_DEV == env) {
            RunEnv.get().setEnvType(RunEnvType.INNERDEV);
        }
        // Stores the ordinal, the same encoding init decodes, so reordering EnvType changes what
        // already stored values mean.
        prefs.edit().putInt("loginenv", env.ordinal()).apply();
    }

    public EnvType getEnv() {
        return env;
    }

    /**
     * The nested holder delays creating the singleton until getInstance first touches it.
     */
    private static class Holder {
        private static EnvManager instance = new EnvManager();
    }
}
