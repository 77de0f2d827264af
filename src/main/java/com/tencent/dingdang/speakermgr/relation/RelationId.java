/*
 * Pairs a product ID with a device serial (DSN) to identify one device relation, and compares
 * DeviceRelationItem objects by those two fields. RelationsManager uses matches to pick the
 * selected relation out of its list, and isSameRelation to find the list entry to replace. The
 * comparison uses TextUtils.equals, so two null fields count as equal.
 */
package com.tencent.dingdang.speakermgr.relation;

import android.text.TextUtils;

import com.tencent.ai.tvs.relation.DeviceRelationItem;

/**
 * 建立关系的ID信息，由两部分组成：产品ID + DSN。<br>
 * 用来唯一表征某一对关系。
 */
public final class RelationId {
    private final String productId;
    private final String dsn;

    /**
     * 创建ID对象
     * @param productId 产品ID
     * @param dsn 设备唯一序列号
     */
    public RelationId(String productId, String dsn) {
        this.productId = productId;
        this.dsn = dsn;
    }
    /**
     * Reads item.device directly without checks, so the item and its device must be non-null,
     * unlike the two checked comparison helpers below.
     */
    public static RelationId fromRelationDetail(DeviceRelationItem deviceRelationItem)  {
        return new RelationId(deviceRelationItem.device.productId,deviceRelationItem.device.dsn);
    }
    /**
     * 判定两个关系信息是否相等。
     * @param detailOne 要判定的两对关系信息
     * @param detailTwo 要判定的两对关系信息
     * @return 比较结果
     */
    public static boolean isSameRelation(DeviceRelationItem detailOne,DeviceRelationItem detailTwo) {
        if ( detailOne == null ) return false;
        if ( detailTwo == null ) return false;
        if ( detailOne.device == null ) return false;
        if ( detailTwo.device == null ) return false;
        // The null checks run before the identity check, so even the very same item compares
        // unequal when its device is null. As a result, updateRelationInList never replaces such
        // entries.
        if ( detailOne == detailTwo ) return true;
        return TextUtils.equals(detailOne.device.productId,detailTwo.device.productId) && TextUtils.equals(detailOne.device.dsn,detailTwo.device.dsn);
    }

    /**
     * 判断是否关系是当前ID
     */
    public boolean matches(DeviceRelationItem detail) {
        if ( detail ==null ) return false;
        if ( detail.device == null ) return false;
        return TextUtils.equals(detail.device.productId,productId) && TextUtils.equals(detail.device.dsn,dsn);
    }

    public String getProductId() {
        return productId;
    }

    public String getDsn() {
        return dsn;
    }

    @Override
    public String toString() {
        return "RelationId{" +
                "mProductId='" + productId + '\'' +
                ", mDsn='" + dsn + '\'' +
                '}';
    }
}
