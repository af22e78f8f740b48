package document

/** The document that DocumentDetectionScreen scans; the order is the screen's ordinal switch. */
enum class DocumentType {
    ID_CARD, PASSPORT, DRIVER_LICENSE
}
