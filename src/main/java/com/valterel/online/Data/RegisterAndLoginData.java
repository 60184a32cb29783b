/*
 * Carries one user record from the account calls: an ErrorMessage and int Status around a single
 * DataBean with the user's ID, name, phone number, membership flag, end time, creation and notice
 * times as text, and the monthly fee. Nothing is checked or converted here, so the forms of IsVIP
 * and MonthFee hold only as far as whoever sets them keeps them. Every accessor only reads or
 * writes its own field.
 */
package com.valterel.online.Data;

/**
 * A user as answered by registration, login, user info, user edit, password reset and delete,
 * with a status code and error message. IsVIP is "Y" or "N"; MonthFee is an integer in text form.
 */
public class RegisterAndLoginData {
    private String ErrorMessage;
    /**
     * An int, so a fresh object holds 0 until a status is set.
     */
    private int Status;
    /**
     * Null until set, whatever Status holds; a reader must check it before reading the user.
     */
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String ID;
        private String UserName;
        private String Telephone;
        /**
         * A String, so tests must compare text such as "Y" or "N" with equals, not treat it as a
         * boolean.
         */
        private String IsVIP;
        /**
         * Kept as text like the two other times, with no parsing into a date here.
         */
        private String EndTime;
        private String CreateTimeStr;
        private String NoticeTimeStr;
        /**
         * Text, so a value such as "30" must go through Integer.parseInt before use; a null, empty
         * or non-numeric value makes parsing throw NumberFormatException.
         */
        private String MonthFee;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getTelephone() {
            return Telephone;
        }

        public void setTelephone(String Telephone) {
            this.Telephone = Telephone;
        }

        public String getIsVIP() {
            return IsVIP;
        }

        public void setIsVIP(String IsVIP) {
            this.IsVIP = IsVIP;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String CreateTimeStr) {
            this.CreateTimeStr = CreateTimeStr;
        }

        public String getNoticeTimeStr() {
            return NoticeTimeStr;
        }

        public void setNoticeTimeStr(String NoticeTimeStr) {
            this.NoticeTimeStr = NoticeTimeStr;
        }

        public String getMonthFee() {
            return MonthFee;
        }

        public void setMonthFee(String MonthFee) {
            this.MonthFee = MonthFee;
        }
    }
}
