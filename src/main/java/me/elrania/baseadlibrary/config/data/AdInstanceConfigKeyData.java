/*
 * Value object that pairs a provider type number with a placement id so the pair can act as a
 * lookup key. Equality and hashing both read only these two fields, so two instances with the same
 * pair match in hash-based collections.
 */
package me.elrania.baseadlibrary.config.data;

/**
 * Key 辅助对象
 *
 */
public class AdInstanceConfigKeyData {
    private static final long serialVersionUID = 6208777692136933357L;

    private int adProviderType;
    private String adPlacementId = "";

    /**
     * @param adProviderType 广告提供商类型
     * @param adPlacementId  广告位Id
     */
    public AdInstanceConfigKeyData(int adProviderType, String adPlacementId) {
        this.adProviderType = adProviderType;
        this.adPlacementId = adPlacementId;
    }

    public int getAdProviderType() {
        return adProviderType;
    }

    public void setAdProviderType(int adProviderType) {
        this.adProviderType = adProviderType;
    }

    public String getAdPlacementId() {
        return adPlacementId;
    }

    public void setAdPlacementId(String adPlacementId) {
        this.adPlacementId = adPlacementId;
    }

    @Override
    public int hashCode() {
        // Takes the hash of the type's decimal string and XORs it with the id's hash, so equal
        // pairs give equal hashes. A null id, which the constructor and setter both accept, throws
        // NullPointerException here and in equals. Changing a field through a setter while the
        // object is a map key changes its hash.
        return String.valueOf(adProviderType).hashCode() ^ adPlacementId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof AdInstanceConfigKeyData)) {
            return false;
        }

        AdInstanceConfigKeyData instance = (AdInstanceConfigKeyData) obj;

        return adProviderType == instance.adProviderType && adPlacementId.equals(instance.adPlacementId);
    }

    @Override
    public String toString() {
        return "AdInstanceConfigKeyData{" +
                "adProviderType=" + adProviderType +
                ", adPlacementId=" + adPlacementId +
                '}';
    }
}
