/*
 * Holds one prize section record: a count, two numeric totals, an id, a creation time, a name and
 * four picture fields, all filled by Gson by field name. Missing keys leave 0 or null, and the
 * accessors store and return values with no checks.
 */
package com.belretra.baijinka.net.response;

public class PrizeSectionResponseBean {


    /**
     * times : 10
     * baijinNum : 100
     * bgPic : /data/bjk/a/upload/bg-1522741429103.png
     * createTime : 1522741429109
     * id : 1
     * putongNum : 20000000
     * sectionAdpic : /data/bjk/a/upload/springAd-1522766282000.png
     * sectionBackpic : /data/bjk/a/upload/spring-1522741441000.png
     * sectionName : 春节版专区for test
     * sectionPic : http://localhost:8081/a/upload/springPic-1523151342000.png
     */

    private int times;
    /**
     * baijinNum and putongNum are longs. The sample's 20000000 for putongNum would also fit an
     * int, but the long type accepts totals above 2,147,483,647.
     */
    private long baijinNum;
    private String bgPic;
    /**
     * createTime is a long, since the sample's 13-digit value exceeds int's 2,147,483,647.
     */
    private long createTime;
    private long id;
    private long putongNum;
    /**
     * Picture fields mix forms in the sample. bgPic, sectionAdpic and sectionBackpic are paths
     * starting with '/', while sectionPic is a full URL with scheme and host, so callers can't
     * assume one form.
     */
    private String sectionAdpic;
    private String sectionBackpic;
    private String sectionName;
    private String sectionPic;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getBaijinNum() {
        return baijinNum;
    }

    public void setBaijinNum(long baijinNum) {
        this.baijinNum = baijinNum;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPutongNum() {
        return putongNum;
    }

    public void setPutongNum(long putongNum) {
        this.putongNum = putongNum;
    }

    public String getSectionAdpic() {
        return sectionAdpic;
    }

    public void setSectionAdpic(String sectionAdpic) {
        this.sectionAdpic = sectionAdpic;
    }

    public String getSectionBackpic() {
        return sectionBackpic;
    }

    public void setSectionBackpic(String sectionBackpic) {
        this.sectionBackpic = sectionBackpic;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionPic() {
        return sectionPic;
    }

    public void setSectionPic(String sectionPic) {
        this.sectionPic = sectionPic;
    }
}
