/*
 * The answer to a phone bind, read only for its base code and message.
 */
package com.obmetro.sdk.entity.response;

public class BindResponse extends BaseResponse {
}
