/*
 * Holds a status code, an error message and one boolean result. The fields start as 0, null and
 * false until the setters run, and getData returns the boolean as stored.
 */
package com.valterel.online.Data;

public class BoolData {
    private String ErrorMessage;
    private int Status;
    private boolean Data;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean getData() {
        return Data;
    }

    public void setData(boolean data) {
        Data = data;
    }
}
