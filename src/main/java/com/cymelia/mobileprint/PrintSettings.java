/*
 * Serializable bag of print options for one job. The constructor fixes colour, duplex, staple,
 * punch, fold, booklet, tray, media type and collate through private setters, so they cannot
 * change afterwards. It also sets confirmed, cover and secure-job, which keep public setters.
 * Copies, quality, page count, pages per sheet, proof print, n-up, watermark and draft start at 0
 * or false and are set later; no setter checks ranges, so zero or negative counts are stored as
 * given.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

public class PrintSettings implements Serializable {
    /**
     * Fixed so that instances serialized earlier still deserialize after compatible changes;
     * changing it makes stored objects fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 2578837169225180437L;
    /**
     * Non-null values of this field and mediaType must themselves be serializable, or writing the
     * object throws NotSerializableException.
     */
    private DuplexSetting tray;
    private QrLockSupport mediaType;
    private int copies;
    private int quality;
    private int pageCount;
    private int pagesPerSheet;
    private boolean confirmed;
    private boolean proofPrint;
    private boolean secureJob;
    private boolean hasCover;
    private boolean nUp;
    private boolean watermark;
    private boolean draft;
    private boolean punchEnabled;
    private boolean duplexEnabled;
    private boolean stapleEnabled;
    private boolean foldEnabled;
    private boolean colorEnabled;
    private boolean collate;
    private boolean bookletEnabled;

    /**
     * The parameter order differs from the field order, and tray and mediaType sit between booklet
     * and collate; callers must match the list position by position, since the compiler cannot
     * tell the many booleans apart.
     */
    public PrintSettings(boolean colorEnabled, boolean duplexEnabled, boolean stapleEnabled, boolean punchEnabled, boolean foldEnabled, boolean bookletEnabled, DuplexSetting tray, QrLockSupport mediaType, boolean collate, boolean confirmed, boolean hasCover, boolean secureJob) {
        this.setColorEnabled(colorEnabled);
        this.setDuplexEnabled(duplexEnabled);
        this.setStapleEnabled(stapleEnabled);
        this.setPunchEnabled(punchEnabled);
        this.setFoldEnabled(foldEnabled);
        this.setBookletEnabled(bookletEnabled);
        this.setTray(tray);
        this.setConfirmed(confirmed);
        this.setMediaType(mediaType);
        this.setCollate(collate);
        this.setHasCover(hasCover);
        this.setSecureJob(secureJob);
    }

    /**
     * The nine private setters are called only from the constructor.
     */
    private void setPunchEnabled(boolean punchEnabled) {
        this.punchEnabled = punchEnabled;
    }

    private void setDuplexEnabled(boolean duplexEnabled) {
        this.duplexEnabled = duplexEnabled;
    }

    private void setStapleEnabled(boolean stapleEnabled) {
        this.stapleEnabled = stapleEnabled;
    }

    private void setFoldEnabled(boolean foldEnabled) {
        this.foldEnabled = foldEnabled;
    }

    private void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;
    }

    private void setCollate(boolean collate) {
        this.collate = collate;
    }

    private void setMediaType(QrLockSupport mediaType) {
        this.mediaType = mediaType;
    }

    private void setBookletEnabled(boolean bookletEnabled) {
        this.bookletEnabled = bookletEnabled;
    }

    private void setTray(DuplexSetting tray) {
        this.tray = tray;
    }

    public void setNUp(boolean nUp) {
        this.nUp = nUp;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    /**
     * This is stored independently of nUp: setting pages per sheet does not change the nUp flag,
     * and setting nUp does not change this.
     */
    public void setPagesPerSheet(int pagesPerSheet) {
        this.pagesPerSheet = pagesPerSheet;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public int getCopies() {
        return this.copies;
    }

    public int getPagesPerSheet() {
        return this.pagesPerSheet;
    }

    public int getQuality() {
        return this.quality;
    }

    public DuplexSetting getTray() {
        return this.tray;
    }

    public QrLockSupport getMediaType() {
        return this.mediaType;
    }

    public boolean getPunchEnabled() {
        return this.punchEnabled;
    }

    public boolean getSecureJob() {
        return this.secureJob;
    }

    public boolean getConfirmed() {
        return this.confirmed;
    }

    public boolean getProofPrint() {
        return this.proofPrint;
    }

    public boolean getHasCover() {
        return this.hasCover;
    }

    public boolean getNUp() {
        return this.nUp;
    }

    public boolean getWatermark() {
        return this.watermark;
    }

    public boolean getDuplexEnabled() {
        return this.duplexEnabled;
    }

    public void setSecureJob(boolean secureJob) {
        this.secureJob = secureJob;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean getStapleEnabled() {
        return this.stapleEnabled;
    }

    public boolean getColorEnabled() {
        return this.colorEnabled;
    }

    public boolean getCollate() {
        return this.collate;
    }

    public boolean getDraft() {
        return this.draft;
    }

    public boolean getBookletEnabled() {
        return this.bookletEnabled;
    }

    public void setProofPrint(boolean proofPrint) {
        this.proofPrint = proofPrint;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setHasCover(boolean hasCover) {
        this.hasCover = hasCover;
    }
}
