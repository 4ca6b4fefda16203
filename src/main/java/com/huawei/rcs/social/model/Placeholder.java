/*
 * An empty class; Attachment requests its null-value instance from the JSON library at load time.
 */
package com.huawei.rcs.social.model;

public class Placeholder
{
}
