package reactive.core.functions

/** The obfuscated name under which the camera's permission consumer imports RxJava's Consumer. */
typealias ResultConsumer<T> = io.reactivex.functions.Consumer<T>
