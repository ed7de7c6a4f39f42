/*
 * Field-less event; a subscriber tells it apart by its class alone.
 */
package com.cylelix.lom.events.loading

class HideLoadingEvent
