/*
 * Describes one chakra entry both as a Realm object and as a Jackson-mapped JSON record with the
 * keys id, soundId, selectedImageResId and fileName. Unknown JSON keys are skipped on reading, and
 * null fields are left out when writing. The adapters use soundId as the row label and to build
 * the storage image path. Implementing Serializable lets a Chakra be placed in an Intent extra or
 * Bundle.
 */
package com.taltator.chakrameditation.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Chakra extends RealmObject implements Serializable {

    /**
     * Boxed Integer, so the key can be null before it is assigned; it is also the Realm primary
     * key.
     */
    @JsonProperty("id")
    @PrimaryKey
    private Integer id;
    @JsonProperty("soundId")
    private String soundId;
    @JsonProperty("selectedImageResId")
    private String selectedImageResId;
    @JsonProperty("fileName")
    private String fileName;

    /**
     * @return The id
     */
    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The soundId
     */
    @JsonProperty("soundId")
    public String getSoundId() {
        return soundId;
    }

    /**
     * @param soundId The soundId
     */
    @JsonProperty("soundId")
    public void setSoundId(String soundId) {
        this.soundId = soundId;
    }

    /**
     * @return The selectedImageResId
     */
    @JsonProperty("selectedImageResId")
    public String getSelectedImageResId() {
        return selectedImageResId;
    }

    /**
     * @param selectedImageResId The selectedImageResId
     */
    @JsonProperty("selectedImageResId")
    public void setSelectedImageResId(String selectedImageResId) {
        this.selectedImageResId = selectedImageResId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
