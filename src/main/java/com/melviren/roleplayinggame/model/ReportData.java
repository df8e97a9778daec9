/*
 * Plain holder for a report's title, category, author, creation stamp, status, rank and summary.
 * Fields are package-private; through accessors only author, category and status can be read back,
 * while title, createdAt, rank and summary can only be set.
 */
package com.melviren.roleplayinggame.model;

public class ReportData {
    String title;
    String category;
    String author;
    long createdAt;
    String status;
    int rank;
    String summary;

    public String getAuthor() {
        return author;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStatus() {
        return status;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
