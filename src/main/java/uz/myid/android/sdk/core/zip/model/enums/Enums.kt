/*
 * Re-exports zip4j's AES key strength and encryption method enums in this package.
 */
package uz.myid.android.sdk.core.zip.model.enums

typealias AesKeyStrength = net.lingala.zip4j.model.enums.AesKeyStrength
typealias EncryptionMethod = net.lingala.zip4j.model.enums.EncryptionMethod
