/*
 * Holds one request's permission list and the texts of its rationale and denied dialogs. The
 * nested Builder fills these in through setters that each return the builder, so calls chain up to
 * build(). AcpActivity reads every getter, while Acp reads only the permission list.
 */
package com.calbetix.picpro.permission;

/**
 * What Acp asks for and the texts of its two dialogs: the rationale (shown before asking again)
 * and the denied notice with its close and settings buttons.
 */
public class AcpOptions {
    private String[] mPermissions;
    private String mDeniedMessage;
    private String mDeniedCloseBtn;
    private String mDeniedSettingBtn;
    private String mRationalMessage;
    private String mRationalBtn;

    /**
     * No array is copied here or in setPermissions, so the options hold the caller's array itself.
     */
    private AcpOptions(Builder builder) {
        mPermissions = builder.mPermissions;
        mDeniedMessage = builder.mDeniedMessage;
        mDeniedCloseBtn = builder.mDeniedCloseBtn;
        mDeniedSettingBtn = builder.mDeniedSettingBtn;
        mRationalMessage = builder.mRationalMessage;
        mRationalBtn = builder.mRationalBtn;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public String getDeniedMessage() {
        return mDeniedMessage;
    }

    public String getDeniedCloseBtn() {
        return mDeniedCloseBtn;
    }

    public String getDeniedSettingBtn() {
        return mDeniedSettingBtn;
    }

    public String getRationalMessage() {
        return mRationalMessage;
    }

    public String getRationalBtn() {
        return mRationalBtn;
    }

    public static class Builder {
        /**
         * Because of this empty default, options built without setPermissions ask for nothing, and
         * Acp reports granted at once.
         */
        private String[] mPermissions = new String[0];
        /**
         * The text fields stay null unless they are set, and AcpActivity passes them straight to
         * its dialogs.
         */
        private String mDeniedMessage;
        private String mDeniedCloseBtn;
        private String mDeniedSettingBtn;
        private String mRationalMessage;
        private String mRationalBtn;

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            mDeniedMessage = deniedMessage;
            return this;
        }

        public Builder setDeniedCloseBtn(String deniedCloseBtn) {
            mDeniedCloseBtn = deniedCloseBtn;
            return this;
        }

        public Builder setDeniedSettingBtn(String deniedSettingBtn) {
            mDeniedSettingBtn = deniedSettingBtn;
            return this;
        }

        public Builder setRationalMessage(String rationalMessage) {
            mRationalMessage = rationalMessage;
            return this;
        }

        public Builder setRationalBtn(String rationalBtn) {
            mRationalBtn = rationalBtn;
            return this;
        }

        /**
         * Each build() makes a new AcpOptions from the builder's current values, so one builder
         * can produce several.
         */
        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
