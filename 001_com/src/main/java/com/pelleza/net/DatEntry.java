/*
 * Plain holder describing one dat package: its zip file name, download URL, dex loader path and
 * file, package name, sign and signature values, name, suffix, enable flag, and the Class loaded
 * from it. No method validates or derives anything. Every field stays null until its setter runs,
 * except signature, which starts as "", and openLog, which starts as false. The path, loader, name
 * and suffix accessors are protected, which limits them to com.pelleza.net and subclasses, while the
 * package-name, sign, enable, log and signature accessors are public.
 */
package com.pelleza.net;

public class DatEntry {

    private String datZipFileName;
    private String datDownLoadUrl;
    private String datDexLoaderPath;
    private String datDexLoaderFile;
    private String datPackageName;
    /**
     * Holds a Class once a caller sets one and is null before that; nothing here loads it.
     */
    private Class<?> loadClazz;
    private String datSign;

    private String fileSuffix;
    private String name;
    private String enable;
    /**
     * Starts as "" while datSign starts as null, so a caller checking either one must handle a
     * different empty case.
     */
    private String signature = "";
    private boolean openLog = false;

    protected String getDatDexLoaderPath() {
        return datDexLoaderPath;
    }

    protected void setDatDexLoaderPath(String datDexLoaderPath) {
        this.datDexLoaderPath = datDexLoaderPath;
    }

    protected String getDatDexLoaderFile() {
        return datDexLoaderFile;
    }

    protected void setDatDexLoaderFile(String datDexLoaderFile) {
        this.datDexLoaderFile = datDexLoaderFile;
    }

    protected String getFileSuffix() {
        return fileSuffix;
    }

    protected void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    protected String getDatDownLoadUrl() {
        return datDownLoadUrl;
    }

    protected void setDatDownLoadUrl(String datDownLoadUrl) {
        this.datDownLoadUrl = datDownLoadUrl;
    }

    protected String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected Class<?> getLoadClazz() {
        return loadClazz;
    }

    protected void setLoadClazz(Class<?> loadClazz) {
        this.loadClazz = loadClazz;
    }

    protected String getDatZipFileName() {
        return datZipFileName;
    }

    /**
     * A public setter for a field whose getter is protected, so code outside the package can set
     * the zip name but not read it back.
     */
    public void setDatZipFileName(String datFileName) {
        this.datZipFileName = datFileName;
    }

    public String getDatPackageName() {
        return datPackageName;
    }

    public void setDatPackageName(String datPackageName) {
        this.datPackageName = datPackageName;
    }

    public String getDatSign() {
        return datSign;
    }

    public void setDatSign(String datSign) {
        this.datSign = datSign;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setOpenLog(boolean isOpen) {
        openLog = isOpen;
    }

    public boolean isOpenLog() {
        return openLog;
    }

    public void setSignature(String sign) {
        signature = sign;
    }

    public String getSignature() {
        return this.signature;
    }
}
