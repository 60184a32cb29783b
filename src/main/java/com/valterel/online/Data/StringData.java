/*
 * Reply read by Gson whose Data is a single string; each field is null, or 0 for Status, when its
 * key is missing.
 */
package com.valterel.online.Data;

/**
 * Holds a status code, an error message and one text result.
 */
public class StringData {
    private String ErrorMessage;
    private int Status;
    /**
     * Plain text result; nothing parses it here.
     */
    private String Data;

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

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
