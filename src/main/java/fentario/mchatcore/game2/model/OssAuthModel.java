/*
 * Read-only holder of a temporary access key id, key secret and security token; it has getters
 * only and no setters or constructor, so the values reach it from outside this class.
 */
package fentario.mchatcore.game2.model;

import java.io.Serializable;

/**
 * STS credentials for the package storage, from message/range/credentials.
 */
public class OssAuthModel implements Serializable {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
