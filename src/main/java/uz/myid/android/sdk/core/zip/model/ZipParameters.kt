/*
 * Re-exports zip4j's ZipParameters under the SDK's own zip model package.
 */
package uz.myid.android.sdk.core.zip.model

typealias ZipParameters = net.lingala.zip4j.model.ZipParameters
