/*
 * A messaging service that adds nothing to FirebaseMessagingService.
 */
package com.alvenix.certmodule.service;

import com.google.firebase.messaging.FirebaseMessagingService;

public class PushInstanceIDService extends FirebaseMessagingService
{
}
