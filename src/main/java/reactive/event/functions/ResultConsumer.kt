package reactive.event.functions

/** The obfuscated name under which the feature intro imports RxJava's Consumer. */
typealias ResultConsumer<T> = io.reactivex.functions.Consumer<T>
