/*
 * ORMLite entity for the AvaTranscripts table, where each row is one saved conversation: its
 * SimpleBlocItem blocs, length, participant count, host id and name, and created, updated and
 * fetched timestamps. The bloc list is kept as a single serialized column, not a separate table,
 * so it is read and written whole. ORMLite uses the no-argument constructor to build rows. The
 * six-argument constructor leaves updatedAt and fetchedAt at 0 until their setters run.
 */
package com.mivatia.ava_beta.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "AvaTranscripts")
public class TranscriptItem implements Serializable {

    /**
     * Because this is stored as DataType.SERIALIZABLE, the field must stay a concrete Serializable
     * list such as ArrayList, and every element must serialize, as SimpleBlocItem does.
     */
    @DatabaseField(canBeNull = false, columnName = "convoBlocs", dataType = DataType.SERIALIZABLE)
    private ArrayList<SimpleBlocItem> convoBlocs;

    @DatabaseField(canBeNull = false, columnName = "convoLength", dataType = DataType.INTEGER)
    private int convoLength;

    @DatabaseField(canBeNull = false, columnName = "participantsNum", dataType = DataType.INTEGER)
    private int participantsNum;

    /**
     * A primitive long can never be null, so canBeNull only matters for the schema; a value that
     * was never set is saved as 0.
     */
    @DatabaseField(canBeNull = false, columnName = "createdAt", dataType = DataType.LONG)
    private long createdAt;

    /**
     * These columns allow null, but as primitive longs they hold 0 when never set, for example on
     * a transcript built with the six-argument constructor.
     */
    @DatabaseField(columnName = "updatedAt", dataType = DataType.LONG)
    private long updatedAt;

    @DatabaseField(columnName = "fetchedAt", dataType = DataType.LONG)
    private long fetchedAt;

    @DatabaseField(canBeNull = false, columnName = "hostUserId", dataType = DataType.STRING)
    private String hostUserId;

    @DatabaseField(canBeNull = false, columnName = "hostUserName", dataType = DataType.STRING)
    private String hostUserName;

    /**
     * ORMLite needs this constructor to create instances when reading rows; it then fills the
     * fields itself.
     */
    public TranscriptItem() {
    }

    public TranscriptItem(ArrayList<SimpleBlocItem> convoBlocs, int convoLength, int participantsNum, long createdAt, String hostUserId, String hostUserName) {
        this.convoBlocs = convoBlocs;
        this.convoLength = convoLength;
        this.participantsNum = participantsNum;
        this.createdAt = createdAt;
        this.hostUserId = hostUserId;
        this.hostUserName = hostUserName;
    }

    public ArrayList<SimpleBlocItem> getConvoBlocs() {
        return convoBlocs;
    }

    public int getConvoLength() {
        return convoLength;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getFetchedAt() {
        return fetchedAt;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public String getHostUserName() {
        return hostUserName;
    }

    public int getParticipantsNum() {
        return participantsNum;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setConvoBlocs(ArrayList<SimpleBlocItem> convoBlocs) {
        this.convoBlocs = convoBlocs;
    }

    public void setConvoLength(int convoLength) {
        this.convoLength = convoLength;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setFetchedAt(long fetchedAt) {
        this.fetchedAt = fetchedAt;
    }

    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public void setHostUserName(String hostUserName) {
        this.hostUserName = hostUserName;
    }

    public void setParticipantsNum(int participantsNum) {
        this.participantsNum = participantsNum;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
