/*
 * An immutable SurfaceProcessorNode.In pairing a SurfaceEdge with a list of output configs. The
 * constructor rejects a null in either argument with NullPointerException, checking surfaceEdge
 * first, so both getters are non-null.
 */
package com.cymelia.mobileprint;

import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;

import java.util.List;

final class SurfaceOutputConfigs extends SurfaceProcessorNode.In {
    private final List outConfigs;
    private final SurfaceEdge surfaceEdge;

    SurfaceOutputConfigs(SurfaceEdge renderSession, List list) {
        if (renderSession != null) {
            this.surfaceEdge = renderSession;
            if (list != null) {
                this.outConfigs = list;
                return;
            }
            throw new NullPointerException("Null outConfigs");
        }
        throw new NullPointerException("Null surfaceEdge");
    }

    @Override
    public List getOutConfigs() {
        return this.outConfigs;
    }

    @Override
    public SurfaceEdge getSurfaceEdge() {
        return this.surfaceEdge;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any SurfaceProcessorNode.In, not only this class, and compares the edge and the
        // list with equals.
        if (obj instanceof SurfaceProcessorNode.In) {
            SurfaceProcessorNode.In other = (SurfaceProcessorNode.In) obj;
            return this.surfaceEdge.equals(other.getSurfaceEdge()) && this.outConfigs.equals(other.getOutConfigs());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Computes (edgeHash ^ 1000003) * 1000003 and then XORs in the list's hash.
        return (this.outConfigs.hashCode() ^ ((this.surfaceEdge.hashCode() ^ 1000003) * 1000003));
    }

    @Override
    public String toString() {
        return "In{surfaceEdge=" + this.surfaceEdge + ", outConfigs=" + this.outConfigs + "}";
    }
}
