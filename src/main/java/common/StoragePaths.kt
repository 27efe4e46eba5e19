/*
 * Lets package common use app.storage.StoragePaths under the same name.
 */
package common

typealias StoragePaths = app.storage.StoragePaths
