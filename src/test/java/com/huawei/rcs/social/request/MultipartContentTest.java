/*
 * Writes a multipart body with one text part and one file part. It checks that the computed length
 * equals the number of bytes actually written, and that the boundary framing is as it goes on the
 * wire.
 */
package com.huawei.rcs.social.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.api.client.http.ByteArrayContent;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/**
 * The picture upload of the social clients sends computeLength as Content-Length, so it must
 * count exactly the bytes writeTo sends.
 */
public class MultipartContentTest {

    @Test
    public void lengthMatchesWrittenBodyForTextAndFileParts() throws Exception {
        // The text holds a character that UTF-8 encodes in three bytes, so hi, a space and that
        // character make 4 chars but 6 bytes; a length counted in chars would come up short.
        MultipartContent content = new MultipartContent(
                new MultipartContent.ContentPart(new ByteArrayContent("text/plain", "hi \u4f60".getBytes("UTF-8")), "status"),
                new MultipartContent.ContentPart(new ByteArrayContent("image/jpeg", new byte[] {1, 2, 3}), "pic", "a.jpg"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        content.writeTo(out);

        // ISO-8859-1 maps every byte to exactly one char, so the framing checks work whatever
        // UTF-8 text the body holds.
        String body = new String(out.toByteArray(), "ISO-8859-1");
        assertEquals(out.size(), content.getLength());
        assertTrue(content.getType().contains("boundary=END_OF_PART"));
        assertTrue(body.startsWith("--END_OF_PART\r\nContent-Disposition: form-data; name=\"status\"\r\n"));
        assertTrue(body.contains("name=\"pic\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"));
        assertTrue(body.endsWith("--END_OF_PART--\r\n"));
    }
}
