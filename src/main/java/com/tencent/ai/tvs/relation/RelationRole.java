/*
 * Names the roles an account can take in a relation; toInternalEnum gives ADMIN 1, USER 2 and null
 * 0.
 */
package com.tencent.ai.tvs.relation;

public enum RelationRole {
    ADMIN,
    USER;

    public static int toInternalEnum(RelationRole relationRole) {
        if (relationRole == null) {
            return 0;
        }
        switch (relationRole) {
            case ADMIN:
                return 1;
            case USER:
                return 2;
            default:
                return 0;
        }
    }
}
