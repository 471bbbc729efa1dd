/*
 * Gson model whose files list comes from the JSON key files; a body without that key, such as {},
 * leaves getFiles returning null.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

import java.util.ArrayList;

public class GetSyncFilesResponse extends Response {

    @SerializedName("files")
    private ArrayList<String> files;

    public ArrayList<String> getFiles() {
        return files;
    }
}
