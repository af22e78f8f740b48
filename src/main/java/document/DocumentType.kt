package document

/** The document that DocumentDetectionScreen scans. */
enum class DocumentType {
    ID_CARD, PASSPORT, DRIVER_LICENSE
}
