/*
 * Serializable wrapper around one OssAuthModel, kept in the resultMap field and exposed by a
 * getter and setter pair.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.io.Serializable;

import fentario.mchatcore.game2.model.OssAuthModel;

public class CredentialsResp implements Serializable {
    private OssAuthModel resultMap;

    public OssAuthModel getResultMap() {
        return resultMap;
    }

    public void setResultMap(OssAuthModel resultMap) {
        this.resultMap = resultMap;
    }

}
