/*
 * Carries one survey item (ids, paging and position, scoring limits, texts and answers). It can be
 * copied with clone or passed between components as a Parcelable rebuilt through the
 * DialogConfig(9) CREATOR. writeToParcel sends only some of the fields, so a parcel trip carries a
 * subset of what the object holds.
 */
package com.evdenor.xnapppresales.common;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// Data model for surveys, sections, questions and answers
public class SurveyData implements Parcelable, Cloneable {
    public static final Creator<SurveyData> CREATOR = new DialogConfig(9);
    public int surveyId;
    public int sectionId;
    public int questionCount;
    public int answerCount;
    public int pageNo;
    public int pageCount;
    public int rowIndex;
    public int colIndex;
    public int weight;
    public int ordering;
    public int groupId;
    public int typeCode;
    public int maxScore;
    public int minScore;
    public String code;
    public String label;
    public boolean required;
    public int sequence;
    public int priority;
    public String imagePath;
    public int rating;
    public String signaturePath;
    public String comment;
    public boolean completed;
    public boolean verified;
    public int version;
    public ArrayList choices;
    public int score;
    public ArrayList answerList;
    public ArrayList options;
    public String title;
    public String remarks;
    public String notes;

    /**
     * Starts title, remarks and notes as empty strings, so they are written to a parcel as ""
     * rather than null.
     */
    public SurveyData() {
        this.title = "";
        this.remarks = "";
        this.notes = "";
    }

    /**
     * Leaves every field at its Java default: strings and lists null, numbers zero, flags false.
     */
    public SurveyData(int i) {}

    @Override
    public final SurveyData clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the choices, answerList and
            // options lists with the original, and a change to a list through one shows in the
            // other. The catch does not normally trigger, because the class implements Cloneable.
            return (SurveyData)super.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public final int getQuestionCount() {
        return this.questionCount;
    }
    
    public final int getAnswerCount() {
        return this.answerCount;
    }
    
    public final int getSectionId() {
        return this.sectionId;
    }
    
    public final ArrayList getAnswerList() {
        return this.answerList;
    }
    
    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.surveyId);
        dest.writeInt(this.sectionId);
        dest.writeString(this.title);
        dest.writeInt(this.pageNo);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.rowIndex);
        dest.writeInt(this.colIndex);
        dest.writeInt(this.answerCount);
        dest.writeInt(this.score);
        dest.writeInt(this.questionCount);
        dest.writeInt(this.maxScore);
        dest.writeInt(this.minScore);
        dest.writeInt(this.weight);
        dest.writeString(this.remarks);
        dest.writeInt(this.ordering);
        dest.writeInt(this.groupId);
        dest.writeInt(this.typeCode);
        dest.writeString(this.code);
        dest.writeString(this.label);
        dest.writeByte((byte)(this.required ? 1 : 0));
        dest.writeString(this.notes);
        // Written as a string list, so its entries are expected to be Strings.
        dest.writeStringList(this.answerList);
        dest.writeString(this.signaturePath);
    }
}
