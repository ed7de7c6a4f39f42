/*
 * Data-free event class, identified by its type when dispatched.
 */
package com.cylelix.lom.events.login

class TrainingProgressSyncEvent
