/*
 * Serializable description of a mesh: a version number, a mesh name and a list of
 * ChannelRandomCode entries. Equality and hashing depend only on the name and version, so two
 * configs with different channel lists count as equal.
 */
package com.welnenix.ble.model;

import java.io.Serializable;
import java.util.List;

/**
 * mesh配置信息
 */
public class MeshConfig implements Serializable{
    private int version;

    private String meshName;

    private List<ChannelRandomCode> channels;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMeshName() {
        return meshName;
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    public List<ChannelRandomCode> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelRandomCode> channels) {
        this.channels = channels;
    }

    @Override
    public boolean equals(Object o) {
        // Expects meshName to be set; a null meshName throws here and in hashCode.
        MeshConfig target = (MeshConfig)o;
        return this.meshName.equals(target.getMeshName()) && (this.version == target.getVersion());
    }

    @Override
    public int hashCode() {
        // Hashing on the name alone keeps hashes equal for configs that equals accepts, since
        // those configs share the name.
        return this.meshName.hashCode();
    }

    @Override
    public String toString() {
        return "MeshConfig{" +
                "version=" + version +
                ", meshName='" + meshName + '\'' +
                ", channels=" + channels +
                '}';
    }
}
