/*
 * Plain mutable bean that FileDatabase maps column for column, except choose: no column holds it,
 * so every bean read from the store starts unchosen.
 */
package com.xw.scan.lightspeed.dao;

/**
 * A document or folder. Only top-level entries are rows of the store ({@link FileDatabase});
 * a folder keeps its children as the JSON of a FileDaoBean list in fileDaoBeans, and a document
 * its page paths as a JSON string list in images.
 */
public class FileDaoBean {
    /**
     * Set by reading the row back: insert returns the new id without writing it here, and update
     * and delete match rows by it.
     */
    private int id;
    private String title;
    private boolean folder;
    private boolean choose;
    /**
     * Boxed so a missing creation time stays null; the documents list shows null as epoch 0.
     */
    private Long creatTime;
    private long updateTime;
    private int level;
    private int type;
    private String cardType;
    /**
     * JSON string list of page paths; null or empty reads as no pages.
     */
    private String images;
    /**
     * For folders, the JSON of the child FileDaoBean list; children exist only here, never as
     * table rows.
     */
    private String fileDaoBeans;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isFolder() { return folder; }
    public boolean getFolder() { return folder; }
    public void setFolder(boolean folder) { this.folder = folder; }
    public boolean isChoose() { return choose; }
    public void setChoose(boolean choose) { this.choose = choose; }
    public Long getCreatTime() { return creatTime; }
    public void setCreatTime(Long creatTime) { this.creatTime = creatTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }
    public String getFileDaoBeans() { return fileDaoBeans; }
    public void setFileDaoBeans(String fileDaoBeans) { this.fileDaoBeans = fileDaoBeans; }
}
