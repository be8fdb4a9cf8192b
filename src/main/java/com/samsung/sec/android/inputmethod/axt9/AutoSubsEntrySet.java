package com.samsung.sec.android.inputmethod.axt9;

/**
 * AutoSubsEntrySet class.
 */
public class AutoSubsEntrySet {
    /**
     * Both fields start as empty strings, so the getters return non-null until a setter is called.
     * The setters store whatever they are given, null included.
     */
    private String mShortcut = new String();

    private String mSubstitution = new String();


    /**
     * Get the shortcut.
     * 
     * @return The value of the shortcut
     */
    public String getShortcut() {
        return mShortcut;
    }

    /**
     * Get the substitution.
     * 
     * @return The value of the substitution
     */
    public String getSubstitution() {
        return mSubstitution;
    }

    /**
     * Set the shortcut.
     * 
     * @param shortcut
     *            - The shortcut
     */
    public void setShortcut(String shortcut) {
        mShortcut = shortcut;
    }

    /**
     * Set the substitution.
     * 
     * @param substitution
     *            - The substitution
     */
    public void setSubstitution(String substitution) {
        mSubstitution = substitution;
    }

}
