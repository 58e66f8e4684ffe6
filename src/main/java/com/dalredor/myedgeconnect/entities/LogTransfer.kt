package com.dalredor.myedgeconnect.entities

/**
 * Class to wrap a log transfer
 */
class LogTransfer
