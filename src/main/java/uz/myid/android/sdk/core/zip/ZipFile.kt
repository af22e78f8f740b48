package uz.myid.android.sdk.core.zip

/** The photo archive is written by zip4j. */
typealias ZipFile = net.lingala.zip4j.ZipFile
