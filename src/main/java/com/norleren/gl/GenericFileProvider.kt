/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package com.norleren.gl

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
