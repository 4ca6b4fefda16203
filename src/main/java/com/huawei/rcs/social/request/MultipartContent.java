/*
 * Builds a multipart/form-data request body from named parts and writes it to an HTTP output
 * stream. The boundary is kept as the "boundary" parameter of the media type. computeLength and
 * writeTo both read it from there and lay out the same bytes, so the length reported up front
 * matches what writeTo emits. Each ContentPart writes its own disposition and content-type
 * headers, its content, and the boundary that closes it. The outer class writes the opening
 * boundary and the final "--" and CRLF. logParts mirrors this layout in the log, with a
 * placeholder in place of part content.
 */
package com.huawei.rcs.social.request;

import com.google.api.client.http.AbstractHttpContent;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpMediaType;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class MultipartContent extends AbstractHttpContent {

    /**
     * These header fragments are encoded once with the platform default charset. computeLength and
     * writePart use the same arrays, which keeps the counted sizes and the written sizes in step.
     */
    private static final byte[] crlf = "\r\n".getBytes();
    private static final byte[] contentTypeHeader = "Content-Type: ".getBytes();
    private static final byte[] contentTransferEncodingHeader = "Content-Transfer-Encoding: binary".getBytes();
    private static final byte[] contentDispositionHeader = "Content-Disposition: form-data".getBytes();
    private static final byte[] semicolonSpace = "; ".getBytes();
    private static final byte[] quote = "\"".getBytes();
    private static final byte[] nameParam = "name=".getBytes();
    private static final byte[] filenameParam = "filename=".getBytes();
    private static final byte[] dashes = "--".getBytes();

    /**
     * Holds the first part followed by the additional parts in the order given, which is the order
     * in which they are written.
     */
    private final Collection<ContentPart> parts; //content part collection to send
    /**
     * A copy of the constructor's boundary, used only by logParts. The body itself uses the media
     * type parameter, which withMediaType can replace.
     */
    private String boundary;

    public MultipartContent(String boundary, ContentPart firstPart, ContentPart... additionalParts) {
        // The boundary is put into the media type so that it appears in the Content-Type header
        // sent with the request.
        super(new HttpMediaType("multipart/form-data").setParameter("boundary", boundary));
        List<ContentPart> partColl;
        // A null varargs array yields a list that holds only the first part.
        if (additionalParts != null) {
            partColl = new ArrayList<>(additionalParts.length + 1);
            partColl.add(firstPart);
            partColl.addAll(Arrays.asList(additionalParts));
        } else {
            partColl = new ArrayList<>(0);
            partColl.add(firstPart);
        }
        this.parts = partColl;
        this.boundary = boundary;
    }

    public MultipartContent(ContentPart firstPart, ContentPart... additionalParts) {
        // The default boundary, used when the caller gives none.
        this("END_OF_PART", firstPart, additionalParts);
    }

    private static void log(Level level, String msg) {
        Logger logger = Logger.getLogger(MultipartContent.class.getName());
        logger.log(level, msg);
    }

    public MultipartContent withMediaType(HttpMediaType mediaType) {
        super.setMediaType(mediaType);
        return this;
    }

    /**
     * Logs the body layout at INFO, one fragment per entry, with a placeholder instead of part
     * content. It writes nothing to the request.
     */
    public void logParts() {
        log(Level.INFO, "--");
        log(Level.INFO, boundary);

        for (ContentPart part : parts) {
            if (part.content != null) {
                part.logPart(boundary);
            }
        }

        log(Level.INFO, "--");
        log(Level.INFO, "\r\n");

    }

    /**
     * Example with boundary END_OF_PART (11 bytes) and one part named "a" that has no file name,
     * no content type and 5 content bytes. The opening is 2+11=13. The part adds 2+30+2, then 5+1,
     * 1+1, 2, 2, 5+2 and 2+11, which totals 66. The closing 2+2 brings the length to 83.
     */
    @Override
    public long computeLength() throws IOException {
        System.out.println("--------- 调用了MultipartFormDataContent的computeLength方法");
        long totalLength = 0;

        byte[] boundaryBytes = getBoundary().getBytes();
        totalLength += dashes.length + boundaryBytes.length;
        for (ContentPart part : parts) {
            // A part with null content adds nothing here and is skipped by writeTo, so the counted
            // length and the written bytes still agree.
            totalLength += part.computePartLength(getBoundary().getBytes());
        }

        //closing dashes
        totalLength += dashes.length + crlf.length;
        System.out.println("--------- MultipartFormDataContent的Length=" + totalLength);
        return totalLength;
    }

    /**
     * Retrying needs every part's content to be replayable, so a single part that cannot be
     * retried makes the whole body non-retriable.
     */
    @Override
    public boolean retrySupported() {
        for (ContentPart part : parts) {
            if (!part.content.retrySupported()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Routed through withMediaType so that both setters end at the base setter. Any replacement
     * media type must carry a boundary parameter, because getBoundary reads it both when counting
     * and when writing.
     */
    @Override
    public AbstractHttpContent setMediaType(HttpMediaType mediaType) {
        return withMediaType(mediaType);
    }

    public String getBoundary() {
        // Reads the boundary from the current media type rather than from the field, so it follows
        // any replacement set later.
        return getMediaType().getParameter("boundary");
    }

    /**
     * The output shape is "--" and the boundary, then for each part: CRLF, headers, a blank line,
     * the content, CRLF, "--" and the boundary. After the last boundary come "--" and CRLF.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {
        //write the multi-part boundary and body for each item in bodyParts
        log(Level.INFO, "------------- 调用了MultipartFormDataContent的 writeTo 方法");
        // logParts runs on every write, so each attempt logs the full layout.
        logParts();
        byte[] boundaryBytes = getBoundary().getBytes();

        //write opening boundary
        out.write(dashes);
        out.write(boundaryBytes);

        for (ContentPart part : parts) {
            if (part.content != null) {
                part.writePart(out, boundaryBytes);
            }
        }

        //closing dashes after the last part's boundary
        out.write(dashes);

        //ending CRLF
        out.write(crlf);
        // Flushes after the closing CRLF; closing the stream is left to the caller.
        out.flush();

    }

    /**
     * Multipart/form-data Part Wrapper
     */
    public static class ContentPart {

        private String name; //Name:字段key
        private String fileName; //filename:文件名字

        /**
         * Supplies the bytes, the Content-Type header and the length of the part. The name must be
         * non-null, because its bytes are written for every part that has content.
         */
        private HttpContent content; //content type and part content

        public ContentPart(HttpContent httpContent, String name) {
            // An empty file name means no filename parameter is written or counted.
            this(httpContent, name, "");

        }

        public ContentPart(HttpContent httpContent, String name, String fileName) {
            this.content = httpContent;
            this.name = name;
            this.fileName = fileName;
        }

        /**
         * Logs the same header sequence that writePart emits, with a placeholder where the content
         * would go.
         */
        public void logPart(String boundary) {

            log(Level.INFO, "\r\n");
            log(Level.INFO, "Content-Disposition: form-data");
            log(Level.INFO, "; ");

            //write name parameter
            log(Level.INFO, "name=");
            log(Level.INFO, "\"");
            log(Level.INFO, name);
            log(Level.INFO, "\"");

            //write filename parameter
            if (!"".equals(fileName)) {
                log(Level.INFO, "; ");
                log(Level.INFO, "filename=");
                log(Level.INFO, "\"");
                log(Level.INFO, fileName);
                log(Level.INFO, "\"");
            }
            log(Level.INFO, "\r\n");
            //write part content type
            String contentType = content.getType();
            if (contentType != null) {
                log(Level.INFO, "Content-Type: ");
                log(Level.INFO, contentType);
                log(Level.INFO, "\r\n");
            }
            log(Level.INFO, "\r\n");
            //write part content
            log(Level.INFO, "~~~~ Part Content ~~~");
            log(Level.INFO, "\r\n");
            //Close Part
            log(Level.INFO, "--");
            log(Level.INFO, boundary);
        }

        /**
         * Counts exactly the bytes writePart emits for this part, including the CRLF, dashes and
         * boundary that close it. A part with null content counts as zero.
         */
        private long computePartLength(byte[] boundaryBytes) {
            long partLength = 0;
            if (content != null) {
                // first boundary
                partLength += crlf.length + contentDispositionHeader.length + semicolonSpace.length;

                //name
                partLength += nameParam.length + quote.length;
                partLength += name.getBytes().length + quote.length;

                //filename
                if (!"".equals(fileName)) {
                    partLength += semicolonSpace.length + filenameParam.length;
                    partLength += quote.length + fileName.getBytes().length + quote.length;
                }
                partLength += crlf.length;
                //part content type
                String contentType = content.getType();
                if (contentType != null) {
                    byte[] contentTypeBytes = contentType.getBytes();
                    partLength += contentTypeHeader.length + contentTypeBytes.length + crlf.length;
                }

                partLength += crlf.length;
                //contentLength
                long contentLength = 0;
                // If the content cannot report its length, the error is logged and the content
                // counts as 0 bytes, and the length computation carries on instead of failing.
                try {
                    contentLength = content.getLength();
                } catch (IOException e) {
                    log(Level.SEVERE, "计算HttpContent part长度发生异常:" + e.getMessage());
                }
                partLength += contentLength + crlf.length;

                //ending boundary
                partLength += dashes.length + boundaryBytes.length;
            }
            return partLength;
        }

        /**
         * Called only for parts that have content. The boundary bytes come from the caller, so
         * every part closes with the same boundary.
         */
        public void writePart(OutputStream pOS, byte[] boundaryBytes) throws IOException {
            log(Level.INFO, "-------------调用了FormDataPartWrapper 的 writeTo 方法");
            //write opening boundary
            pOS.write(crlf);
            pOS.write(contentDispositionHeader);
            pOS.write(semicolonSpace);

            //write name parameter
            pOS.write(nameParam);
            pOS.write(quote);
            pOS.write(name.getBytes());
            pOS.write(quote);

            //write filename parameter
            if (!"".equals(fileName)) {
                pOS.write(semicolonSpace);
                pOS.write(filenameParam);
                pOS.write(quote);
                pOS.write(fileName.getBytes());
                pOS.write(quote);
            }
            pOS.write(crlf);
            //write part content type
            String contentType = content.getType();
            // The Content-Type line is left out when the content has no type, which matches the
            // length count.
            if (contentType != null) {
                byte[] contentTypeBytes = contentType.getBytes();
                pOS.write(contentTypeHeader);
                pOS.write(contentTypeBytes);
                pOS.write(crlf);
            }
            pOS.write(crlf);
            //write part content
            content.writeTo(pOS);

            //Close Part
            pOS.write(crlf);
            // The boundary that closes each part also opens the next one. After the last part, the
            // outer writeTo adds "--" to end the body.
            pOS.write(dashes);
            pOS.write(boundaryBytes);
        }
    }
}
