/*
 * Carries credential and message-security values used with the scan service, held as plain strings
 * set one by one through setters. Only username, password, token, certificate and domain go
 * through a parcel. created, expires, messageId, timestampId and nonce come back null in a copy
 * rebuilt from a parcel, so they must be set again after the object crosses one.
 */
package com.cymelia.xeroxmobilelink.scanmanager.soap;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityParams implements Parcelable {

	private String username;
	private String password;
	private String token;
	private String certificate;	
	private String domain;
	private String created;
	private String expires;
	private String messageId;
	private String timestampId;
	private String nonce;
	
	/**
	 * Leaves every field null; callers fill what they need through the setters.
	 */
	public SecurityParams()
	{
	}

    public String getToken() {
        return token;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
    
    public String getDomain() {
		return domain;
	}

	public void setToken(String token) {
        this.token = token;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    
    public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getCreated() {
		return created;
	}

	public String getExpires() {
		return expires;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTimestampId() {
		return timestampId;
	}

	public String getNonce() {
		return nonce;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setTimestampId(String timestampId) {
		this.timestampId = timestampId;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five strings in a fixed order that the Parcel constructor reads back by position;
        // a null string is written and read back as null.
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(token);
        dest.writeString(certificate);
        dest.writeString(domain);
    }
    
    /**
     * Reads the same five fields in write order, so a new field must be added at the same position
     * in both methods.
     */
    protected SecurityParams(Parcel in) {
        username=in.readString();
        password=in.readString();
        token=in.readString();
        certificate=in.readString();
        domain=in.readString();
    }

    /**
     * Used by readParcelable when a ScanJob is rebuilt from a parcel.
     */
    public static final Creator<SecurityParams> CREATOR = new Creator<SecurityParams>() {
        @Override
        public SecurityParams createFromParcel(Parcel source) {
            return new SecurityParams(source);
        }

        @Override
        public SecurityParams[] newArray(int size) {
            return new SecurityParams[size];
        }
    };
}
