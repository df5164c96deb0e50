/*
 * Turns FLV video tag bodies that carry H.264 into samples on the TrackOutput held in the
 * inherited data field. For each tag, isKeyFrameHeader must run first: it reads the header byte
 * and stores the frame type. readVideoTag then reads the packet type and composition offset. The
 * first sequence-header packet is parsed once into the track format. Later NAL packets are
 * rewritten from length-prefixed to start-code-prefixed form and emitted as one sample each.
 * Frames are dropped until the first keyframe arrives after the format is sent.
 */
package app.flv;

import androidx.media3.common.ParserException;
import androidx.media3.extractor.flv.TagPayloadReader;

import common.FormatBuilder;
import common.MimeTypes;

import container.NalUnitUtil;

import extractor.AvcConfig;
import extractor.TrackOutput;

import util.ParsableByteArray;

/** Parses AVC video tags from FLV streams and extracts H.264 samples. */
public final class AvcTagPayloadReader extends ConfigBuilder {

    // Temporary buffers.
    public final ParsableByteArray startCodeBuffer;
    /**
     * Four-byte scratch buffer for one NAL length field; a shorter field is read into its tail so
     * that readInt returns the plain value.
     */
    public final ParsableByteArray nalLengthBuffer;

    // State variables.
    public int nalUnitLengthSize;
    /**
     * Set by the first configuration packet. Later configuration packets are ignored, and NAL
     * packets are dropped while this is false.
     */
    public boolean configSent;
    /**
     * Stays false until a keyframe sample is emitted, so non-key frames before the first keyframe
     * are skipped.
     */
    public boolean hasWrittenFrame;
    /**
     * Frame-type nibble from the most recent header byte, left for readVideoTag; a value of 1
     * marks a keyframe there.
     */
    public int frameType;

    public AvcTagPayloadReader(TrackOutput output) {
        super(output);
        startCodeBuffer = new ParsableByteArray(NalUnitUtil.NAL_START_CODE);
        nalLengthBuffer = new ParsableByteArray(4);
    }

    /**
     * The high nibble is the frame type and the low nibble is the codec id, and only codec 7 is
     * accepted. For example, 0x17 gives frame type 1 and returns true, while 0x57 gives frame type
     * 5 and returns false. Every frame type except 5 returns true, whether it is a keyframe or
     * not.
     */
    public final boolean isKeyFrameHeader(ParsableByteArray data) throws TagPayloadReader.UnsupportedFormatException {
        int header = data.readUnsignedByte();
        int frameType = (header >> 4) & 0x0F;
        int videoCodec = (header & 0x0F);
        if (videoCodec != 7) {
            throw new TagPayloadReader.UnsupportedFormatException("Video format not supported: " + videoCodec);
        }
        // Set the frame type for use in readVideoTag.
        this.frameType = frameType;
        return frameType != 5;
    }

    public final boolean readVideoTag(long timeUs, ParsableByteArray data) throws ParserException {
        int packetType = data.readUnsignedByte();
        // Signed big-endian 24-bit composition time offset.
        byte[] bytes = data.data;
        int position = data.position;
        // The first byte is moved to the top of the int and arithmetic-shifted down by 8, which
        // sign-extends the 24-bit value. For example, bytes FF FF FE give -2 ms.
        int compositionTimeMs = (bytes[position] & 0xFF) << 24 >> 8
                | (bytes[position + 1] & 0xFF) << 8
                | (bytes[position + 2] & 0xFF);
        // The three bytes are read straight from the backing array, so the position has to be
        // advanced by hand.
        data.position = position + 3;
        // The offset in milliseconds is scaled to microseconds and added to the tag time; for
        // example, timeUs 40000 with an offset of 33 gives 73000.
        long sampleTimeUs = compositionTimeMs * 1000L + timeUs;

        // Parse avcc data.
        if (packetType == 0 && !configSent) {
            // Packet type 0 is the decoder configuration record. The remaining bytes are copied
            // into a fresh array so that AvcConfig parses only this record.
            byte[] avccData = new byte[data.bytesLeft()];
            ParsableByteArray avccAtom = new ParsableByteArray(avccData);
            data.readBytes(0, avccData, data.bytesLeft());
            AvcConfig avcConfig = AvcConfig.parse(avccAtom);
            nalUnitLengthSize = avcConfig.nalUnitLengthSize;
            FormatBuilder formatBuilder = new FormatBuilder();
            formatBuilder.sampleMimeType = MimeTypes.normalizeMimeType("video/avc");
            formatBuilder.codecs = avcConfig.codecs;
            formatBuilder.width = avcConfig.width;
            formatBuilder.height = avcConfig.height;
            formatBuilder.pixelWidthHeightRatio = avcConfig.pixelWidthHeightRatio;
            formatBuilder.initializationData = avcConfig.initializationData;
            ((TrackOutput) this.data).format(formatBuilder.build());
            configSent = true;
            // A configuration packet produces no sample.
            return false;
        } else if (packetType == 1 && configSent) {
            // Uses the frame type stored by isKeyFrameHeader, so that method must run on the same
            // tag first.
            boolean isKeyframe = frameType == 1;
            if (hasWrittenFrame || isKeyframe) {
                // Zero the leading bytes so that shorter length fields decode correctly.
                byte[] nalLengthData = nalLengthBuffer.data;
                nalLengthData[0] = 0;
                nalLengthData[1] = 0;
                nalLengthData[2] = 0;
                // Offset at which the length field lands in the four-byte buffer. For example, a
                // 2-byte field fills indices 2 and 3 and leaves 0 and 1 at zero.
                int nalUnitLengthFieldLengthDiff = 4 - nalUnitLengthSize;
                // NAL units are length delimited; replace the length delimiters with start codes
                // as we encounter them.
                int bytesWritten = 0;
                // Each pass consumes one length field and its NAL unit. bytesWritten ends as 4 per
                // NAL plus the payload sizes; for example, NALs of 10 and 20 bytes give 38.
                while (data.bytesLeft() > 0) {
                    data.readBytes(nalUnitLengthFieldLengthDiff, nalLengthData, nalUnitLengthSize);
                    nalLengthBuffer.setPosition(0);
                    int nalUnitLength = nalLengthBuffer.readInt();
                    // Rejects a negative length (possible with a 4-byte field whose top bit is
                    // set) or one that runs past the tag end, before this NAL's start code is
                    // written.
                    if (nalUnitLength < 0 || nalUnitLength > data.bytesLeft()) {
                        throw ParserException.createForMalformedContainer(
                                "Invalid NAL unit length: " + nalUnitLength, null);
                    }
                    // Write a start code for the current NAL unit.
                    startCodeBuffer.setPosition(0);
                    ((TrackOutput) this.data).sampleData(startCodeBuffer, 4, 0);
                    bytesWritten += 4;
                    // Write the NAL unit itself.
                    ((TrackOutput) this.data).sampleData(data, nalUnitLength, 0);
                    bytesWritten += nalUnitLength;
                }
                ((TrackOutput) this.data).sampleMetadata(sampleTimeUs, isKeyframe ? 1 : 0,
                        bytesWritten, 0, null);
                // Once set, later non-key frames are emitted as well; metadata flag 1 above marks
                // keyframes.
                hasWrittenFrame = true;
                return true;
            }
        }
        // Reached for any other packet type, a repeated configuration, NAL data before the
        // configuration, or frames skipped before the first keyframe.
        return false;
    }
}
