package com.cymelia.mobileprint;

/**
 * The request a captured image is processed for; InputPacket carries it with the image.
 */
class ProcessingRequest {
}
