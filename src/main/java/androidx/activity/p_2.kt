/*
 * Runs one of many unrelated small jobs, picked by the integer code a, on two untyped captured
 * objects that each job casts to the types it needs. The jobs cover camera release bookkeeping,
 * capture session and callback cleanup, preview surface setup and teardown, copying captured
 * images into files, and turning a barcode scan result into a result Intent. Each job runs
 * entirely inside run(), except code 19, which hands off to the private helper. Some jobs hold a
 * repository's lock while they change its sets. A code paired with objects of the wrong types
 * fails at the first cast with ClassCastException.
 */
package androidx.activity

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.graphics.YuvImage
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.view.Surface
import androidx.appcompat.app.q0_2
import androidx.camera.core.impl.k0_2
import barcode.ScanResult
import barcode.ScanSession
import callbacks.SavedCallback
import cameradevice.CameraControl
import cameradevice.CameraImpl
import cameradevice.CaptureResultData
import cameradevice.CaptureSession
import cameradevice.InternalState
import cameradevice.ReleaseResolver
import cameradevice.ResultListener
import cameradevice.ResultListenerSet
import cameraimpl.CameraHandle
import cameraimpl.CameraRepository
import cameraimpl.ExecutorProvider
import capture.CaptureHandle
import capture.CaptureRequestHolder
import capture.CapturedImage
import capture.ImageCaptureUseCase
import capture.ImageFileSaver
import capture.SaveErrorType
import capture.StreamHandle
import capture.SurfaceSpec
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.zxing.ResultMetadataType
import common.CaptureFailure
import common.FutureFactory
import common.Logger
import fonts.FontResultListener
import futures.CombinedFuture
import futures.FutureChains
import futures.ImmediateFuture
import handlers.AsyncHandlers
import helpers.Checks
import helpers.HandleHolder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Random
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeoutException
import output.OutputOptions
import wrappers.ManagerHolder

/**
 * Runs one of several small tasks, chosen by [a], on the two captured objects [b] and [c].
 */
class p_2(
    @JvmField val a: Int,
    @JvmField val b: Any,
    @JvmField val c: Any,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (a) {
            0 -> {
                ComponentActivity.l(b as ComponentActivity, c as f0_2)
            }
            1 -> {
                val runnable = c as Runnable
                val activity = b as q0_2
                // The finally block makes activity.a() run even when the wrapped runnable throws,
                // and the exception still propagates after it.
                try {
                    runnable.run()
                } finally {
                    activity.a()
                }
            }
            2 -> {
                val repository = b as CameraRepository
                val camera = c as CameraImpl
                // The releasing set is changed only under the repository lock, so the emptiness
                // check and the completion below happen as one step with respect to other holders
                // of that lock.
                synchronized(repository.lock) {
                    (repository.releasingCameras as HashSet<Any?>).remove(camera)
                    // Once the last releasing camera is removed, the pending completer gets null
                    // and both it and its future are cleared, so a later release starts with fresh
                    // ones; while any camera remains, nothing is completed.
                    if ((repository.releasingCameras as HashSet<Any?>).isEmpty()) {
                        (repository.releaseCompleter as androidx.concurrent.futures.k_2).a(null)
                        repository.releaseCompleter = null
                        repository.releaseFuture = null
                    }
                }
            }
            3 -> {
                val future = b as CombinedFuture
                // Fires as a timeout guard: if the combined surface future has not finished yet,
                // the completer is failed with a TimeoutException first and then the combined
                // future is cancelled; if it is already done, nothing happens.
                if (!future.isDone) {
                    val cause = TimeoutException("Cannot complete surfaceList within 5000")
                    (c as androidx.concurrent.futures.k_2).b(cause)
                    future.cancel(true)
                }
            }
            4 -> {
                (b as androidx.camera.view.l_2).a.h.a(c as SurfaceSpec)
            }
            5 -> {
                val surfaceHolder = (b as androidx.camera.view.s_2).e
                surfaceHolder.a()
                val spec = c as SurfaceSpec
                surfaceHolder.b = spec
                val size = spec.resolution
                surfaceHolder.a = size
                surfaceHolder.d = false
                // The view's surface holder gets a fixed size only when b() returns false; for
                // example, a 1280x720 spec resolution sets a 1280x720 fixed size.
                if (!surfaceHolder.b()) {
                    Logger.debug("SurfaceViewImpl")
                    surfaceHolder.e.d.holder.setFixedSize(size.width, size.height)
                }
            }
            6 -> {
                val wVar = b as androidx.camera.view.w_2
                val currentSpec = wVar.g
                // The identity check (===) clears g and f only if c is the very spec instance
                // still held, so a spec that has since replaced it is left in place; k is shut
                // down and cleared either way.
                if (currentSpec != null && currentSpec === c as SurfaceSpec) {
                    wVar.g = null
                    wVar.f = null
                }
                val p4 = wVar.k
                if (p4 != null) {
                    p4.b()
                    wVar.k = null
                }
            }
            7 -> {
                JobInfoSchedulerService.a(b as JobInfoSchedulerService, c as JobParameters)
            }
            8 -> {
                RemovalListeners.a(b as RemovalListener<Any?, Any?>, c as RemovalNotification<Any?, Any?>)
            }
            9 -> {
                (b as FontResultListener).onFontRetrieved(c as Typeface)
            }
            10 -> {
                val session = (b as ManagerHolder).manager as ScanSession
                val returnImagePath = session.returnImagePath
                val res = c as ScanResult
                val captureActivity = session.activity

                val barcodeImagePath: String?
                if (returnImagePath) {
                    val frame = res.frame
                    val rawFrame = frame.image
                    val rect = Rect(0, 0, rawFrame.width, rawFrame.height)
                    val yuvImage = YuvImage(rawFrame.data, frame.imageFormat, rawFrame.width, rawFrame.height, null)
                    val jpegStream = ByteArrayOutputStream()
                    yuvImage.compressToJpeg(rect, 90, jpegStream)
                    val jpegBytes = jpegStream.toByteArray()
                    val options = BitmapFactory.Options()
                    // inSampleSize 2 halves each dimension while decoding, so a 1920x1080 frame
                    // becomes a 960x540 bitmap before it is rotated and saved.
                    options.inSampleSize = 2
                    var bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size, options)
                    val rotationDegrees = frame.rotation
                    // A rotation of 0 keeps the decoded bitmap as is; any other value draws a
                    // rotated copy, so for 90 degrees a 960x540 bitmap becomes 540x960.
                    if (rotationDegrees != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(rotationDegrees.toFloat())
                        bitmap =
                            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                    }

                    // The bitmap is written as JPEG at quality 100 into a new temporary file in
                    // the activity's cache directory; on an IOException the path becomes null, so
                    // SCAN_RESULT_IMAGE_PATH is left out of the Intent.
                    barcodeImagePath = try {
                        val file = File.createTempFile("barcodeimage", ".jpg", captureActivity.cacheDir)

                        val outputStream = FileOutputStream(file)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        outputStream.close()
                        file.absolutePath
                    } catch (e: IOException
                    ) {
                        e.toString()
                        null
                    }
                } else {
                    barcodeImagePath = null
                }

                val intent = Intent("com.google.zxing.client.android.SCAN")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                intent.putExtra("SCAN_RESULT", res.result.text)
                val result = res.result
                intent.putExtra("SCAN_RESULT_FORMAT", result.barcodeFormat.toString())
                val rawBytes = result.rawBytes
                // Raw bytes are attached only when present and non-empty, so an empty array adds
                // no SCAN_RESULT_BYTES extra.
                if (rawBytes != null && rawBytes.isNotEmpty()) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes)
                }
                val metadata = result.resultMetadata
                if (metadata != null) {
                    val type = ResultMetadataType.UPC_EAN_EXTENSION
                    if (metadata.containsKey(type)) {
                        intent.putExtra(
                            "SCAN_RESULT_UPC_EAN_EXTENSION",
                            metadata[type]!!.toString()
                        )
                    }
                    val n: Number? = metadata[ResultMetadataType.ORIENTATION] as Number?
                    if (n != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", n.toInt())
                    }
                    val s = metadata[ResultMetadataType.ERROR_CORRECTION_LEVEL] as String?
                    if (s != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", s)
                    }

                    val byteSegments = metadata[ResultMetadataType.BYTE_SEGMENTS] as Iterable<ByteArray>?
                    if (byteSegments != null) {
                        // Byte segments become numbered extras starting at 0, e.g. two segments
                        // give SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                        var i = 0
                        for (segment in byteSegments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_$i", segment)
                            i++
                        }
                    }
                }
                if (barcodeImagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", barcodeImagePath)
                }
                // The result is set before finishScan so that it is in place when the scan
                // finishes.
                captureActivity.setResult(Activity.RESULT_OK, intent)
                session.finishScan()
            }
            11 -> {
                val handler: Handler =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) AsyncHandlers.create(
                        Looper.getMainLooper()
                    ) else Handler(
                        Looper.getMainLooper()
                    )
                // nextInt(1000) gives 0 to 999, and 5000 is added, so the q_2 task runs on the
                // main looper between 5000 and 5999 ms later; from API 28 the handler comes from
                // AsyncHandlers.create instead of the plain Handler constructor.
                val delayMs = Random().nextInt(Math.max(1000, 1))
                val context = c as Context
                handler.postDelayed(
                    androidx.appcompat.app.q_2(
                        context,
                        1
                    ), (delayMs + 5000).toLong()
                )
            }
            12 -> {
                (b as CameraControl).submitRequests(c as ArrayList<*>)
            }
            13 -> {
                val t = (b as CameraControl).callbackRegistry
                // The callback is removed from both the registry's set and its map, so neither
                // still refers to it.
                val callbacks = t.b as HashSet<Any?>
                val callback = c as androidx.camera.core.impl.e_2
                callbacks.remove(callback)
                (t.c as ArrayMap<Any?, Any?>).remove(callback)
            }
            14 -> {
                val resultData = c as CaptureResultData
                (b as androidx.camera.core.impl.e_2).b(resultData)
            }
            15 -> {
                (b as androidx.camera.core.impl.e_2).c(c as CaptureFailure)
            }
            16 -> {
                val g = b as ResultListenerSet
                // Listeners that return true are collected first and removed after the loop,
                // because removing them from the set while iterating over it would throw
                // ConcurrentModificationException.
                val hashSet = HashSet<ResultListener>()
                val listeners = g.listeners as HashSet<ResultListener>
                for (listener in listeners) {
                    if (listener.onCaptureResult(c as TotalCaptureResult)) {
                        hashSet.add(listener)
                    }
                }
                if (hashSet.isNotEmpty()) {
                    listeners.removeAll(hashSet)
                }
            }
            17 -> {
                val surface: Surface = b as Surface
                surface.release()
                val surfaceTexture: SurfaceTexture = c as SurfaceTexture
                surfaceTexture.release()
            }
            18 -> {
                val camera = b as CameraImpl
                val completer = c as androidx.concurrent.futures.k_2
                // The release future is created only once; a camera that is already RELEASED gets
                // an immediately completed null future instead of a new ReleaseResolver.
                if (camera.releaseFuture == null) {
                    if (camera.state != InternalState.RELEASED) {
                        camera.releaseFuture = FutureFactory.create(ReleaseResolver(camera, 0))
                    } else {
                        camera.releaseFuture = ImmediateFuture.nullFuture
                    }
                }
                val releaseFuture = camera.releaseFuture
                // With no device open, INITIALIZED and PENDING_OPEN finish the release at once;
                // any other state not listed below is only logged, and its future is still passed
                // on.
                when (camera.state) {
                    InternalState.INITIALIZED, InternalState.PENDING_OPEN -> {
                        Checks.checkState(camera.device == null, null)
                        camera.setState(InternalState.RELEASING)
                        Checks.checkState(camera.isReleaseComplete(), null)
                        camera.finishRelease()
                    }
                    // In transitional states the camera moves to RELEASING, but finishRelease is
                    // called here only if the pending reopen was actually cancelled.
                    InternalState.CLOSING, InternalState.OPENING, InternalState.REOPENING, InternalState.RELEASING -> {
                        val cancelled = camera.reopener.cancel()
                        camera.setState(InternalState.RELEASING)
                        if (cancelled) {
                            Checks.checkState(camera.isReleaseComplete(), null)
                            camera.finishRelease()
                        }
                    }
                    InternalState.OPENED -> {
                        camera.setState(InternalState.RELEASING)
                        camera.closeCamera()
                    }
                    else -> {
                        camera.log("release() ignored due to being in state: " + camera.state)
                    }
                }
                // Whichever branch ran, the completer is tied to the shared release future on the
                // default executor, so every caller waits on the same release.
                FutureChains.propagate(true, releaseFuture, completer, ExecutorProvider.defaultExecutor())
            }
            19 -> {
                a()
            }
            20 -> {
                val builder = b as CameraHandle
                (c as k0_2).b(builder)
            }
            21 -> {
                val request = (b as CaptureRequestHolder).request
                val capture = request.capture as ImageCaptureUseCase
                val image = c as CapturedImage
                val rotationDegrees = image.info.rotationDegrees()
                val callback = request.callback as SavedCallback
                val outputOptions = request.outputOptions as OutputOptions
                val executor = request.executor as Executor
                val serialQueue = capture.sequentialExecutor
                // The saver gets the image, its rotation, the request's output options, executor
                // and callback, and the capture's sequential executor, and is then run on the
                // capture's I/O executor.
                val saver = ImageFileSaver(image, outputOptions, rotationDegrees, executor, serialQueue, callback)
                capture.ioExecutor.execute(saver)
            }
            22 -> {
                val saver = b as ImageFileSaver
                val outputOptions = saver.outputOptions
                val tempFile = c as File
                val destination = outputOptions.file as File
                var errorType: SaveErrorType? = null
                var message: String? = null
                var error: Exception? = null
                try {
                    // The temp file's bytes are copied into the destination while an exclusive
                    // lock is held on the output channel.
                    FileOutputStream(destination).use { output ->
                        val lock = output.channel.lock()
                        FileInputStream(tempFile).use { input ->
                            val buffer = ByteArray(1024)
                            while (true) {
                                val read = input.read(buffer)
                                // read returns -1 at end of file, so any result of 0 or less ends
                                // the copy.
                                if (read <= 0) {
                                    break
                                }
                                output.write(buffer, 0, read)
                            }
                        }
                        lock.release()
                    }
                } catch (e: IOException) {
                    errorType = SaveErrorType.FILE_IO_FAILED
                    message = "Failed to write destination file."
                    error = e
                } catch (e: IllegalArgumentException) {
                    errorType = SaveErrorType.FILE_IO_FAILED
                    message = "Failed to write destination file."
                    error = e
                } finally {
                    // The temp file is deleted whether or not the copy succeeded.
                    tempFile.delete()
                }
                // IOException and IllegalArgumentException both end up as FILE_IO_FAILED with the
                // same message and are reported through postError.
                if (errorType != null) {
                    saver.postError(errorType, message, error)
                } else {
                    try {
                        // On success the next step, k_2 with code 23, is handed to the callback
                        // executor; if that executor rejects it, the rejection is only logged and
                        // no error is posted.
                        saver.callbackExecutor.execute(k_2(saver, 23))
                    } catch (e: RejectedExecutionException) {
                        Logger.error("ImageSaver")
                    }
                }
            }
            23 -> {
                val handle = b as CaptureHandle
                (c as k0_2).b(handle)
            }
            24 -> {
                (b as androidx.camera.view.l_2).a(c as SurfaceSpec)
            }
            else -> {
                // Every code not matched above, including 25 and above and negative values, is
                // treated as a HandleHolder whose handle is passed to k0_2.b.
                val handle = (b as HandleHolder).handle as StreamHandle
                (c as k0_2).b(handle)
            }
        }
    }

    /**
     * Removes the session from the repository's created and closing sets under the repository
     * lock, then calls onSessionClosed with the other session after the lock is released.
     */
    @Suppress("UNCHECKED_CAST")
    private fun a() {
        val session = b as CaptureSession
        val other = c as CaptureSession
        val repository = session.repository
        synchronized(repository.lock) {
            (repository.createdSessions as LinkedHashSet<Any?>).remove(session)
            (repository.closingSessions as LinkedHashSet<Any?>).remove(session)
        }
        session.callback.onSessionClosed(other)
    }
}
