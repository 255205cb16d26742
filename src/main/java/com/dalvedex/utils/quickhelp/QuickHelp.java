package com.dalvedex.utils.quickhelp;

/**
 * The interface that should be implemented by every component
 * for which quick "help" buttons have to be shown.
 * All information is stored in files in a specific format 
 * and in languages that are specified in QHManager.
 * In parallel there is a resource bundle for buttons` names.
 * @see QHManager
 */
public interface QuickHelp {

    /**
     * Null means QHManager's default path; save also treats "" that way.
     */
    public String getPath();
    public void setPath(String path);
    
    /**
     * A name without .html, .htm, .txt or .rtf gets ".txt" appended.
     */
    public String getFileName();
    public void setFileName(String fileName);
}
