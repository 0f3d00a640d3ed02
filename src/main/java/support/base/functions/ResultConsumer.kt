package support.base.functions

/** The obfuscated name under which the translation album imports RxJava's Consumer. */
typealias ResultConsumer<T> = io.reactivex.functions.Consumer<T>
