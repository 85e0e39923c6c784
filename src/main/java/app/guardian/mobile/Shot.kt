package app.guardian.mobile

/**
 * A captured screen frame: the raw frame bytes plus its pixel dimensions.
 */
class Shot(val bytes: ByteArray, val width: Int, val height: Int)
