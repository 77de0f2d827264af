/*
 * Names three ways to remove a relation and maps each to its delete-request code, 101 to 103 in
 * order, or 0 for null.
 */
package com.tencent.ai.tvs.relation;

public enum  RelationDeleteType {
    USER_QUIT,
    ADMIN_REMOVE_USER,
    ADMIN_REMOVE_ALL;

    public static int toInternalEnum(RelationDeleteType type) {
        if (type != null) {
            switch (type) {
                case USER_QUIT:
                    return 101;
                case ADMIN_REMOVE_USER:
                    return 102;
                case ADMIN_REMOVE_ALL:
                    return 103;
            }
        }
        return 0;
    }
}
