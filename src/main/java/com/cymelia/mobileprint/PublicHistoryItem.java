/*
 * A serializable snapshot of one print job, filled either from a JobHistoryEntry or as a
 * placeholder holding only a name and printer. setSubmitted, setJobId, setProgress and setState
 * each report whether the stored value changed, so merging fresh job data shows whether anything
 * moved. setState also logs each transition under the PublicHistory tag.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

public class PublicHistoryItem implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -4253081367042824623L;
    private String name;
    private double progress;
    private URI uri;
    private String error = null;
    /**
     * These start as empty strings because setJobId and setState call equals on the current value.
     */
    private String jobId = "";
    private Date completed = null;
    private boolean hidden = false;
    private String label = null;
    private String printer = null;
    private String queue = null;
    private String state = "";
    private Date submitted = null;
    private String user = null;

    public PublicHistoryItem(JobHistoryEntry job) {
        setJobId(job.getJobId());
        setPrinter(job.getPrinter());
        setUser(job.getUser());
        setName(job.getName());
        setSubmitted(job.getSubmitted());
        setHidden(job.isHidden());
        setQueue(job.getQueue());
        setCompleted(job.getCompleted());
        setProgress(job.getProgress());
        setState(job.getState());
        setUri(job.getUri());
    }

    // Placeholder item used before the real job id is known
    public PublicHistoryItem(String name, String printer) {
        setName(name);
        setPrinter(printer);
        // state stays empty, progress stays 0 and uri stays null until they are set.
        setJobId("-proto-job-id-");
    }

    private void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * A malformed string such as "a b" leaves uri null instead of failing the constructor.
     */
    private void setUri(String uri) {
        try {
            this.uri = new URI(uri);
        } catch (URISyntaxException e) {
            this.uri = null;
        }
    }

    public String getError() {
        return this.error;
    }

    public String getUser() {
        return this.user;
    }

    public String getPrinter() {
        return this.printer;
    }

    public String getName() {
        return this.name;
    }

    public Date getSubmitted() {
        return this.submitted;
    }

    public String getQueue() {
        return this.queue;
    }

    public URI getUri() {
        return this.uri;
    }

    public String getId() {
        return this.jobId;
    }

    public double getProgress() {
        return this.progress;
    }

    public String getState() {
        return this.state;
    }

    public Date getCompleted() {
        return this.completed;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Any submission time before now counts as expired, and so does a missing one. For example, a
     * time one second ago gives true and a time one minute ahead gives false.
     */
    public boolean isExpired() {
        if (getSubmitted() == null) {
            return true;
        }
        return getSubmitted().before(new Date());
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * A null user is ignored, so any earlier value survives.
     */
    public void setUser(String user) {
        if (user != null) {
            this.user = user;
        }
    }

    public void setPrinter(String printer) {
        this.printer = printer;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The first assignment over null returns false, and so does the same date again. Only a
     * different date replacing an existing one returns true.
     */
    public boolean setSubmitted(Date date) {
        boolean changed = this.submitted != null && !this.submitted.equals(date);
        this.submitted = date;
        return changed;
    }

    /**
     * The first real id after the placeholder id returns true, and repeating an id returns false.
     */
    public boolean setJobId(String job) {
        boolean changed = !this.jobId.equals(job);
        this.jobId = job;
        return changed;
    }

    @Override
    public String toString() {
        // For example, this gives "n=report.pdf s=printing/0.5 url=null" when the URI did not
        // parse.
        StringBuffer sb = new StringBuffer();
        sb.append("n=" + getName());
        sb.append(" s=" + getState() + "/" + getProgress());
        sb.append(" url=" + getUri());
        return sb.toString();
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    /**
     * The comparison is exact, so 0.5 followed by 0.5 reports no change, while NaN always counts
     * as changed.
     */
    public boolean setProgress(double progress) {
        boolean changed = this.progress != progress;
        this.progress = progress;
        return changed;
    }

    /**
     * For example, "pending->printing" is logged only when the state differs.
     */
    public boolean setState(String state) {
        boolean changed = !this.state.equals(state);
        if (changed) {
            Log.i("PublicHistory", this.state + "->" + state);
        }
        this.state = state;
        return changed;
    }

    public void setCompleted(Date completed) {
        this.completed = completed;
    }
}
