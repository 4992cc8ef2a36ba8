package com.app.quantum.model

/**
 * Body of the requests whose reply only tells that they succeeded; no field of it is read.
 */
class CommonResponse
